package com.pelvazo.domain.di

import android.app.DownloadManager
import android.content.Context
import android.content.SharedPreferences
import android.net.wifi.WifiManager
import com.pelvazo.domain.data.network.Api
import com.pelvazo.domain.data.repository.TokenRepository
import com.pelvazo.domain.data.repository.connectivity.SystemWifiConnectivityManager
import com.pelvazo.domain.data.repository.connectivity.WifiConnectivityManager
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
abstract class MdmModule {

    @Binds
    abstract fun bindWifiConnectivityManager(manager: SystemWifiConnectivityManager): WifiConnectivityManager

    companion object {
        @Provides
        @IoDispatcher
        fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

        @Provides
        @Singleton
        fun providePreferences(@ApplicationContext context: Context): SharedPreferences =
            context.getSharedPreferences("com.pelvazo.domain", Context.MODE_PRIVATE)

        @Provides
        fun provideDownloadManager(@ApplicationContext context: Context): DownloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        @Provides
        fun provideWifiManager(@ApplicationContext context: Context): WifiManager =
            context.getSystemService(Context.WIFI_SERVICE) as WifiManager

        /**
         * Every request carries the token that enrollment stored, once there is one.
         */
        @Provides
        @Singleton
        fun provideApi(@BaseUrl baseUrl: String, tokenRepository: TokenRepository): Api {
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val token = tokenRepository.getToken()
                    val request = chain.request().newBuilder()
                    if (token != null) request.header("Authorization", "Bearer $token")
                    chain.proceed(request.build())
                }
                .build()
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api::class.java)
        }
    }
}

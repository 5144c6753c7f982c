/*
 * Converts a domain installation state into a flat transfer object with a package name, a version
 * name, a status string and an optional whole-number percent. The companion factory reads the
 * version and state from the domain object, maps the kind of state to one of three fixed strings,
 * and derives percent only while the install is ongoing.
 */
package com.pelvazo.domain.data.network.dto

import com.pelvazo.domain.entity.AppInstallationState
import kotlin.math.roundToInt

class AppInstallationStateDto(
    val packageName: String,
    val versionName: String,
    val status: String,
    val percent: Int?
){
    companion object {
        private const val STATE_PENDING = "pending"
        private const val STATE_FAIL = "failed"
        private const val STATE_SUCCESS = "succeed"

        fun fromAppInstallationState(
            installationState: AppInstallationState
        ): AppInstallationStateDto {

            val packageName = installationState.version.application.packageName
            // This `when` has no else branch, so it compiles only while these three cases cover
            // every State; a new state needs a branch here.
            val status = when(installationState.state) {
                is AppInstallationState.State.Ongoing ->STATE_PENDING
                AppInstallationState.State.Success -> STATE_SUCCESS
                AppInstallationState.State.Fail -> STATE_FAIL
            }
            // Only ongoing installations carry progress, scaled to a whole percentage
            val percent = (
                    if(installationState.state is AppInstallationState.State.Ongoing)
                        installationState.state.progress
                    else
                        null
                    )?.times(100)?.roundToInt()

            // Success and Fail send a null percent; an ongoing progress of 0.456 becomes 45.6,
            // which rounds to 46.
            return AppInstallationStateDto(
                packageName=packageName,
                versionName = installationState.version.versionName,
                status = status,
                percent = percent
            )
        }
    }
}

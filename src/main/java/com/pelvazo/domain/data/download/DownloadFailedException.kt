package com.pelvazo.domain.data.download

class DownloadFailedException : Exception("Download failed")

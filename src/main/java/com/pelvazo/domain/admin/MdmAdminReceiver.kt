package com.pelvazo.domain.admin

import android.app.admin.DeviceAdminReceiver

/**
 * The device admin component that the device policy calls are made as.
 */
class MdmAdminReceiver : DeviceAdminReceiver()

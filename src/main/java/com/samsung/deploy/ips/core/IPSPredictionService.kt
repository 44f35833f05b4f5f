/*
 * Builds the Android prediction service by handing the shared base class four pieces: a sensor
 * trace service fed by a Wi-Fi scan repository, an asset-backed model loader, an asset-backed JSON
 * reader, and a venue read from a config package path.
 */
package com.samsung.deploy.ips.core

import android.content.Context

import com.samsung.deploy.ips.core.data.AssetDLModelLoader
import com.samsung.deploy.ips.core.data.AssetJsonStringReader
import com.samsung.deploy.ips.sensordatacollection.SensorTraceService
import com.samsung.deploy.ips.sensordatacollection.WifiScanRepository
import com.samsung.deploy.ips_common.IPSPredictionServiceBase

import pl.jalbetor.ips.pack.VenuePackageManager
import pl.jalbetor.ips.pack.model.Venue

/**
 * Runs while the constructor arguments are evaluated, so any exception from reading the package
 * escapes the IPSPredictionService constructor.
 */
fun loadVenue(configPath: String): Venue {
    return VenuePackageManager.readConfigPackage(configPath)
}

class IPSPredictionService(context: Context, building: String, configPath: String) : IPSPredictionServiceBase(
    building,
    SensorTraceService(context, WifiScanRepository(context)),
    AssetDLModelLoader(context),
    AssetJsonStringReader(context),
    venue = loadVenue(configPath)
)

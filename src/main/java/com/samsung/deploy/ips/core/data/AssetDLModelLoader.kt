/*
 * Supplies a building's neural models and metadata, preferring a file stored locally at the path
 * the model entity gives and otherwise using a file bundled in the app's assets. Each getter only
 * records the two paths and returns a loader object. The TensorFlow Lite Interpreter is built only
 * when that object's load() is called, and every call builds a new one. The floor model is wrapped
 * as a single array in and out, the location model as lists of arrays, and the getNeuralPDRLoader
 * model as a predictor taking a float array and a long array.
 */
package com.samsung.deploy.ips.core.data

import android.content.Context

import com.samsung.deploy.ips.core.fingerprinting.wifi.TFLiteMultiInputOutputInterpreter
import com.samsung.deploy.ips.core.fingerprinting.wifi.TFLiteSingleInputOutputInterpreter
import com.samsung.deploy.ips.core.helper.AssetsHelper
import com.samsung.deploy.ips.core.neuralpdr.TfLiteModulePredictor
import com.samsung.deploy.ips_common.core.data.BiModelLoader
import com.samsung.deploy.ips_common.core.data.DLModelLoader
import com.samsung.deploy.ips_common.core.data.FileUtils
import com.samsung.deploy.ips_common.core.data.JsonStringLoader
import com.samsung.deploy.ips_common.core.data.ModelLoader
import com.samsung.deploy.ips_common.core.data.NeuralNetworkBiPredictor
import com.samsung.deploy.ips_common.core.data.NeuralNetworkPredictor
import com.samsung.deploy.ips_common.data.IpsNeuralModelEntity

import java.io.File

import org.tensorflow.lite.Interpreter

class AssetDLModelLoader(_context: Context) : DLModelLoader {
    val context: Context = _context

    override fun getFloorPredictionModelLoader(
        building: String,
        ipsNeuralModelEntity: IpsNeuralModelEntity
    ): ModelLoader<FloatArray, FloatArray> {
        val modelPath = ipsNeuralModelEntity.floorPredictionModelLocalPath
        // The fallback asset is keyed by building; for example, building B2 gives
        // ips/dlModel/B2/nn_floor.tflite.
        val modelAssetPath = "ips/dlModel/${building}/nn_floor.tflite"

        return object :
            ModelLoader<FloatArray, FloatArray> {
            override fun load(): NeuralNetworkPredictor<FloatArray, FloatArray> {
                val interpreter = loadInterpreter(modelPath, modelAssetPath)
                return TFLiteSingleInputOutputInterpreter(interpreter)
            }
        }
    }

    override fun getLocationPredictionModel(
        building: String, ipsNeuralModel: IpsNeuralModelEntity
    ): ModelLoader<List<FloatArray>, List<FloatArray>> {
        val modelPath = ipsNeuralModel.locationPredictionModelLocalPath
        val modelAssetPath = "ips/dlModel/${building}/nn_model.tflite"

        return object :
            ModelLoader<List<FloatArray>, List<FloatArray>> {
            override fun load(): NeuralNetworkPredictor<List<FloatArray>, List<FloatArray>> {
                val interpreter = loadInterpreter(modelPath, modelAssetPath)
                return TFLiteMultiInputOutputInterpreter(interpreter)
            }
        }
    }

    // Prefers the locally stored model file and falls back to the bundled asset
    fun loadInterpreter(localPath: String, assetPath: String): Interpreter {
        // The existence check runs at load() time, not when the getter ran, so a local file that
        // appears in between is still picked up.
        return if (File(localPath).exists()) {
            Interpreter(FileUtils.loadByteBuffer(localPath))
        } else {
            Interpreter(AssetsHelper.loadByteBuffer(context, assetPath))
        }
    }

    override fun getMetaJsonStringLoader(
        building: String,
        ipsNeuralModel: IpsNeuralModelEntity
    ): JsonStringLoader {
        val localPath = ipsNeuralModel.metaDataLocalPath
        val assetBackupPath = "ips/dlModel/${building}/nn_meta.json"

        // Returns the loader without reading anything; MixedJsonStringLoader receives both the
        // local path and the asset backup path.
        return MixedJsonStringLoader(context, localPath, assetBackupPath)
    }

    override fun getNeuralPDRLoader(modelPath: String): BiModelLoader<FloatArray, LongArray, FloatArray> {
        return object : BiModelLoader<FloatArray, LongArray, FloatArray> {
            override fun load(): NeuralNetworkBiPredictor<FloatArray, LongArray, FloatArray> {
                // Unlike the building models, the local path comes straight from the caller and
                // the fallback asset sits at the root of the assets, not under a building folder.
                val interpreter = loadInterpreter(modelPath, "model_temporal_bilstm.tflite")
                return TfLiteModulePredictor(interpreter)
            }
        }
    }

}

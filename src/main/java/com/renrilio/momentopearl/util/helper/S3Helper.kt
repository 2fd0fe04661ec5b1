/*
 * Moves files between the app's cache directory and an S3 bucket through a shared TransferUtility,
 * and reports progress and completion to a TransferCallback. download and upload each build an
 * InnerMonitor and start it. start gets the TransferUtility, creating it on first use, attaches a
 * listener and records the monitor in mTransfers under its file name. Finished, canceled or failed
 * transfers go through complete, which for downloads swaps the temp file into place before
 * notifying the caller. reset cancels all transfers and drops the utility, so the next call builds
 * a new one.
 */
package com.renrilio.momentopearl.util.helper

import com.amazonaws.mobile.auth.core.IdentityManager
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import com.amazonaws.services.s3.model.ObjectMetadata
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.util.Util
import java.io.FileNotFoundException

object S3Helper {
    private var mTransferUtility: TransferUtility? = null
    /**
     * Running monitors keyed by file name; starting a second transfer for the same name replaces
     * the earlier entry.
     */
    private val mTransfers = HashMap<String, InnerMonitor>()

    interface TransferCallback {
        fun onProgress(percent: Int)
        fun onComplete(success: Boolean)
    }

    interface Monitor {
        fun cancel()
    }

    enum class Transfer {
        UPLOAD,
        DOWNLOAD
    }

    class InnerMonitor(
        private val fileName: String,
        private val transferType: Transfer,
        val callback: TransferCallback
    ) : Monitor {
        private lateinit var mObserver: TransferObserver
        // Downloads are written to this file first and moved into place once complete
        private val mTempFileName = "$fileName.tmp"

        private val mListener = object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                when (state) {
                    TransferState.COMPLETED -> complete(true)
                    TransferState.CANCELED -> complete(false)
                    else -> { }
                }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                // Rounds down, so 512 of 2048 bytes reports 25; a zero total, as with an empty
                // file, reports 100.
                val percentDone = if (bytesTotal == 0L) 100 else (bytesCurrent * 100.0f / bytesTotal).toInt()
                callback.onProgress(percentDone)
            }

            override fun onError(id: Int, ex: Exception) {
                complete(false)
            }
        }

        /**
         * The old cached file is deleted before the rename so the finished download replaces it,
         * and the caller is notified before the monitor unregisters.
         */
        private fun complete(success: Boolean) {
            if (success && transferType == Transfer.DOWNLOAD) {
                val file = Util.cachedFile(fileName)
                file.delete()
                Util.cachedFile(mTempFileName).renameTo(file)
            }
            callback.onComplete(success)
            finish()
        }

        private fun finish() {
            // Detaching the listener stops further callbacks reaching this monitor after it has
            // finished.
            mObserver.setTransferListener(null)
            S3Helper.mTransfers.remove(fileName)
        }

        @Throws(FileNotFoundException::class)
        fun start(): InnerMonitor {
            val transfer = S3Helper.getTransferUtility()
            try {
                // Downloads land in the temp file so an unfinished transfer leaves the cached copy
                // alone; uploads read the cached file directly with empty metadata.
                mObserver = when (transferType) {
                    Transfer.DOWNLOAD -> transfer.download(fileName, Util.cachedFile(mTempFileName), mListener)
                    else -> transfer.upload(fileName, Util.cachedFile(fileName), ObjectMetadata(), null, mListener)
                }
            }
            catch (e: IllegalArgumentException) {
                // Any IllegalArgumentException from starting the transfer is reported as
                // FileNotFoundException, and the monitor is then not registered.
                throw FileNotFoundException()
            }

            // Registered only after mObserver is set, since finish and cancel read it.
            S3Helper.mTransfers.put(fileName, this)
            return this
        }

        override fun cancel() {
            // Stops the transfer, then detaches and unregisters; onComplete is never called on this path.
            S3Helper.getTransferUtility().cancel(mObserver.id)
            finish()
            // Only the partial temp file is removed; the previously cached copy stays in place.
            if (transferType == Transfer.DOWNLOAD)
                Util.cachedFile(mTempFileName).delete()
        }
    }

    @Synchronized
    private fun createTransferUtility(): TransferUtility {
        val credentialsProvider = IdentityManager.getDefaultIdentityManager().underlyingProvider
        val s3Client = AmazonS3Client(credentialsProvider)
        // The region's s3 endpoint (RegionUtils), instead of the fixed s3.amazonaws.com
        s3Client.setRegion(Region.getRegion(App.app().getString(R.string.aws_region)))
        // Accelerate mode comes from a boolean resource.
        s3Client.setS3ClientOptions(
            S3ClientOptions.builder()
                .setAccelerateModeEnabled(App.app().resources.getBoolean(R.bool.aws_accelerate_mode))
                .build()
        )
        val builder = TransferUtility.builder()
            .context(App.app())
            .s3Client(s3Client)
            .defaultBucket(App.app().getString(R.string.aws_s3_bucket))
        // Creation and lookup are synchronized on the object, so concurrent callers share one
        // instance.
        mTransferUtility = builder.build()
        return mTransferUtility!!
    }

    @Synchronized
    private fun getTransferUtility(): TransferUtility {
        return mTransferUtility ?: createTransferUtility()
    }

    @Synchronized
    @Throws(FileNotFoundException::class)
    fun download(fileName: String, callback: TransferCallback): InnerMonitor {
        return InnerMonitor(fileName, Transfer.DOWNLOAD, callback).start()
    }

    @Synchronized
    @Throws(FileNotFoundException::class)
    fun upload(fileName: String, callback: TransferCallback): InnerMonitor {
        return InnerMonitor(fileName, Transfer.UPLOAD, callback).start()
    }

    @Synchronized
    fun reset() {
        // Cancels transfers of every type before the utility is dropped.
        mTransferUtility?.cancelAllWithType(TransferType.ANY)
        mTransferUtility = null
    }
}

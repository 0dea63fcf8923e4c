/*
 * Runs one measurement job on the service's core for the given metadata, chosen by mode. Modes 0
 * to 2 first check that the core is initialized, on its worker thread and ready, and that the
 * metadata's k value is not empty. Mode 0 uploads queued batches in a bounded loop, may flush the
 * queue and may then trigger a client-side upload. Mode 1 updates the app, and mode 2 resets it
 * and then restores it.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzt;

public final class BatchUploadTask implements Runnable {



	public final byte mode;

	public final zzt appMetadata;

	public final MeasurementService service;
	@Override
	public final void run() {
		
		 switch (mode) {
         case 0: 
         {

     		MeasurementCore core = service.core;
     		core.ensureInitialized();
     		core.scheduler().checkOnWorkerThread();
     		core.checkReady();
     		Preconditions.checkNotNull(appMetadata);
     		String s = appMetadata.k;
     		Preconditions.checkNotEmpty(s);

     		// With the time-window flag on, each upload passes a null name and a cutoff of now
     		// minus the window: now 10,000,000 ms with a 3,600,000 ms window gives 6,400,000.
     		if (core.config().getBoolean((String)null, Flags.TIME_WINDOW_UPLOAD)) {
     			core.clock().getClass();
     			long l1 = System.currentTimeMillis();
     			int k = core.config().getInt((String)null, Flags.MAX_UPLOAD_BATCHES);
     			core.config();
     			long l2 = l1 - ((Long)Flags.UPLOAD_TIME_WINDOW.get((String)null)).longValue();
     			// Stops at the batch limit, or as soon as uploadNextBatch returns false.
     			for (int i = 0; i < k && core.uploadNextBatch((String)null, l2); i++);
     		} else {
     			core.config();
     			int l = ((Integer)Flags.MAX_UPLOAD_ROUNDS.get((String)null)).intValue();
     			for (int j = 0; (long)j < l && core.uploadNextBatch(s, 0L); j++) {
     			}
     		}

     		if (core.config().getBoolean((String)null, Flags.FLUSH_ON_BACKGROUND)) {
     			core.scheduler().checkOnWorkerThread();
     			core.flushQueue();
     		}

         		UploadPolicy uploadPolicy = core.uploadPolicy;
         		int i1 = ExceptionFactory.resolveUploadMode(appMetadata.O);
         		uploadPolicy.checkOnWorkerThread();
         		// Only resolved mode 2 for a non-exempt app goes on; every other case leaves the
         		// switch.
         		if (i1 != 2 || UploadPolicy.isExempt(s)) {
         			break;
         		}
         		AppStorage storage = uploadPolicy.host.storage;
         		MeasurementCore.checkInitialized(storage);
         		AppRecord appRecord = storage.getApp(s);
         		// No stored record, no server config or an empty endpoint also ends the job
         		// without an upload.
         		if (appRecord == null || !appRecord.hasServerConfig() || appRecord.getServerConfig().getEndpoint().isEmpty()) {
         			break;
         		}
         		core.logger().verbose.log((Object)s, "[sgtm] Going background, trigger client side upload. appId");
         		core.clock().getClass();
         		core.triggerUpload(s, System.currentTimeMillis());
         
         }
         
         break;
         case 1: 
         {

     		MeasurementCore core2 = service.core;
     		core2.ensureInitialized();
     		core2.scheduler().checkOnWorkerThread();
     		core2.checkReady();
     		Preconditions.checkNotEmpty(appMetadata.k);
     		core2.updateApp(appMetadata);
     
         }
         
         break;
         case 2: 
         {

     		MeasurementCore core3 = service.core;
     		core3.ensureInitialized();
     		core3.scheduler().checkOnWorkerThread();
     		core3.checkReady();
     		Preconditions.checkNotEmpty(appMetadata.k);
     		core3.resetApp(appMetadata);
     		core3.restoreApp(appMetadata);
     		break;
     
         }
         
         
         default: 
         {
     		// Unlike the other modes, this branch skips the worker-thread and ready checks.
     		MeasurementCore core = service.core;
     		core.ensureInitialized();
     		core.resetApp(appMetadata);

         }
		
         }
		
	}
	
	
	
	public BatchUploadTask(MeasurementService service, zzt appMetadata, byte mode)
	{
		this.mode = mode;
		this.appMetadata = appMetadata;
		this.service = service;
	}
	

}

package com.garteren.navigation.segin;

public class ProcessObserver {
	private long jniCPtr;
	private boolean jniCMemOwn = true;
	public static final int JID_ENQUIRE_REROUTE = 5;
	public static final int JID_AUTOMATIC_REROUTE = 6;
	public static final int JID_REROUTE_TO_ROUTE = 20;
	public static final int JID_REROUTE_TO_TARGET = 21;
    public ProcessObserver() {
        jniCPtr = ProcessObserverJNI.newProcessObserver( this );
    }

	public static long getCPtr(ProcessObserver obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				ProcessObserverJNI.deleteProcessObserver(jniCPtr);
			}
			jniCPtr = 0;
		}
	}
	
	/**
	 * Will be called while a job is in calculation. After all 
	 * processes are calculated the onFinished callback will be invoked.
	 * @param current Current progress value. 
	 * @param total Total progress value. 
	 * @param job Id of the job in calculation. 
	 */
	public void onProgress( int current, int total, int job) {} ;
    
	/**
	 * Will be called after all calculation is done. 
	 * @param err Error code of calculation.
	 */
	public void onFinished( ErrorCode err, int processType ){ } ;

}

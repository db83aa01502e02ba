/**
 * Receives the outcome of an advertisement request: either the loaded object or a failure.
 */
public interface AdListener {
	/**
	 * Callback for a loaded advertisement
	 * @param obj
	 */
	public void onAdLoaded(Object obj);
	
	/**
	 * Callback for a failed advertisement
	 */
	public void onAdFailed();
}

package at.valtano.mc.plattner.kvwizard;

/**
 * Manages one or more {@code OutputData} objects for each output.
 * <p>Is a singleton to avoid the need for static access methods in {@code OutputData}
 * and to be more memory-efficient.</p>
 */
public class KVData {
	
	/**
	 * Null until getInstance(int, int) has run, and again after purge.
	 */
	private static KVData instance;
	private OutputData[] data;
	
	/**
	 * Get the currently used instance.
	 * 
	 * @return Returns the instance.
	 */
	public static KVData getInstance() {
		return instance;
	}
	
	/**
	 * Get and initializes the instance.
	 * 
	 * @param outputs Number of independent sections for different outputs to display.
	 * @param vars Number of total output variables of each section.
	 * @return Returns the instance.
	 */
	public static KVData getInstance(int outputs, int vars) {
		// The existing instance is kept only when both counts match, so entered data survives
		// repeated requests of the same size. Any change discards all OutputData.
		if(instance == null ||
				instance.getOutputCount() != outputs ||
				instance.get(0).getVarCount() != vars)
			instance = new KVData(outputs, vars);
		return instance;
	}
	
	/**
	 * Purges the singleton instance to allow having a new different instance.
	 */
	public static void purge() {
		instance = null;
	}
	
	/**
	 * Creates a new instance of KVData.
	 * 
	 * @param outputs Number of independent sections for different outputs to display.
	 * @param vars Number of total output variables of each section.
	 */
	private KVData(int outputs, int vars) {
		// Both counts must be between 1 and 4.
		if(outputs <= 0 || outputs >= 5 || vars <= 0 || vars >= 5)
			throw new IllegalArgumentException("Number of variables and outputs has to be 1, 2, 3 or 4.");
		data = new OutputData[outputs];
		// Each OutputData is given its position as its output index.
		for(int i = 0; i < data.length; i++)
			data[i] = new OutputData(vars, i);
	}
	
	/**
	 * Returns the amount of output sections of the current instance.
	 * 
	 * @return The amount.
	 */
	public int getOutputCount() {
		return data.length;
	}
	
	/**
	 * Returns the {@code OutputData} of a section.
	 * 
	 * @param index Number of the section {@code0..KVData.getInstance().getOuputCount()-1}
	 * @return The {@code OutputData} of the chosen section.
	 */
	public OutputData get(int index) {
		return data[index];
	}
	
}

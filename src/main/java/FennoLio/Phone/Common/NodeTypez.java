package FennoLio.Phone.Common;

public enum NodeTypez {

	Group(0), Camera(1);

	private int value = 0;

	private NodeTypez(int value) {
		this.value = value;
	}
	
    /**
     * This maps wire codes to constants; any code other than 0 or 1 returns null rather than
     * throwing.
     */
    public static NodeTypez valueOf(int value) {
        switch (value) {
            case 0:
            	return NodeTypez.Group;
            case 1:
            	return NodeTypez.Camera;
            default:
                return null;
        }
    }

	public int value() {
		return this.value;
	}
}

/*
 * Two node kinds with wire codes Group 0 and Camera 1. valueOf(int) maps codes back and returns
 * null for any other.
 */
package FennoLio.Phone.Common;

public enum NodeType {

	Group(0), Camera(1);

	private int value = 0;

	private NodeType(int value) {
		this.value = value;
	}
	
    public static NodeType valueOf(int value) {
        switch (value) {
            case 0:
            	return NodeType.Group;
            case 1:
            	return NodeType.Camera;
            default:
                return null;
        }
    }

	public int value() {
		return this.value;
	}
}

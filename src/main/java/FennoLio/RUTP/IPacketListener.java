package FennoLio.RUTP;

public interface IPacketListener {
	void onPacket(RutpPacket packet);
}

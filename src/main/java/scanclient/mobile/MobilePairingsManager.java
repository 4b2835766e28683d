/*
 * Keeps one process-wide map from profile name to pairing record, created on the first instance()
 * call; records are added or replaced per profile and looked up by the same key.
 */
package scanclient.mobile;

import java.util.HashMap;

/**
 * Singleton store of mobile pairing records keyed by profile.
 */
public class MobilePairingsManager {

	private static MobilePairingsManager m_instance;

	private HashMap<String, MobilePairingRecord> m_pairingsMap;

	private MobilePairingsManager() {
		m_pairingsMap = new HashMap<String, MobilePairingRecord>();
	}

	public static MobilePairingsManager instance() {
		if (m_instance != null) {
			return m_instance;
		}
		m_instance = new MobilePairingsManager();
		return m_instance;
	}

	public MobilePairingRecord getRecordForProfile(String profile) {
		// Returns null for a profile that has no record.
		return m_pairingsMap.get(profile);
	}

	public void addRecordForProfile(String profile, MobilePairingRecord record) {
		// Adding again for the same profile replaces the earlier record.
		m_pairingsMap.put(profile, record);
	}

}

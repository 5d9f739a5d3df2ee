package com.garteren.navigation.download;

import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.License;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmbiguousLicenseListFilter {
	
	public static class LicenseCandidate {
		public final FeatureVersion featureVersion;
		public final License license;

		public LicenseCandidate(FeatureVersion featureVersion, License license) {
			this.featureVersion = featureVersion;
			this.license = license;
		}
	}

	// Ausfiltern von Lizenzen, wodurch die Anzahl der Auswahl-Möglichkeiten im Idealfall auf 1 heruntergebrochen wird.
	//
	public List<LicenseCandidate> filterLicenseList(List<LicenseCandidate> licenseCandidates) {
		List<LicenseCandidate> ret;
		List<LicenseCandidate> tmp;
		
		// Ausfiltern von nicht-registrierten Lizenzen. Also Prio auf behalten von (registrierten) baugleichen Lizenzen.
		List<LicenseCandidate> registeredLicenses = getRegisteredLicenses(licenseCandidates);		
		if (!registeredLicenses.isEmpty()) { // Wenn die Filterung zu keinem "0"-Treffer führt, sprich also zumindest eine "registrierte" Lizenz dbei ist, dann nimm diese stattdessen
			licenseCandidates = registeredLicenses;
		}		
		
		// Ausfiltern von Nicht-Abo-Lizenzen. Also Prio auf Nutzung von Abo-Lizenzen wenn sie existieren
		List<LicenseCandidate> subscriptionLicenses = getSubscriptionLicenses(licenseCandidates);
		if (!subscriptionLicenses.isEmpty()) { // Wenn die Filterung zu keinem "0"-Treffer führt, sprich also zumindest eine Abolizenz dbei ist, dann nimm diese stattdessen
			licenseCandidates = subscriptionLicenses;
		}

		// Ggf. jetzt noch die Preferenz berechnen, wenn jetzt noch mehrere "Produkte" in der Liste vorhanden sind
		Map<Integer, LicenseCandidate> map = new HashMap<Integer, LicenseCandidate>();
		
		for (LicenseCandidate licenseCandidate : licenseCandidates) {
			Integer duration = licenseCandidate.license.getDuration();
			if (map.containsKey(duration)) {
				licenseCandidate = getPreferredLicenceRespectingMaintenanceContractDateAndSubscriptionLicenses(map.get(duration), licenseCandidate);
			}
			map.put(duration, licenseCandidate);
		}
		
		ArrayList<LicenseCandidate> retList = new ArrayList<LicenseCandidate>();
		for (LicenseCandidate license : map.values()) {
			retList.add(license);
		}
		tmp = retList;
		
		ret = tmp;
		
		return ret;
	}
	
	private List<LicenseCandidate> getRegisteredLicenses(List<LicenseCandidate> licenseCandidates) {
		List<LicenseCandidate> ret = new ArrayList<LicenseCandidate>();
		
		for (LicenseCandidate licenseCandidate : licenseCandidates) {
			if (licenseCandidate.license.isRegistered()) {
				ret.add(licenseCandidate);
			}
		}
		
		return ret;
	}

	private List<LicenseCandidate> getSubscriptionLicenses(List<LicenseCandidate> licenseCandidates) {
		List<LicenseCandidate> ret = new ArrayList<LicenseCandidate>();
		
		for (LicenseCandidate licenseCandidate : licenseCandidates) {
			if (licenseCandidate.license.isSubscriptionLicense()) {
				ret.add(licenseCandidate);
			}
		}
		
		return ret;
	}
	
	private LicenseCandidate getPreferredLicenceRespectingMaintenanceContractDateAndSubscriptionLicenses(LicenseCandidate licenseCandidate1, LicenseCandidate licenseCandidate2) {
		LicenseCandidate ret = licenseCandidate1;

		int comp = licenseCandidate1.license.getCreationDate().compareTo(licenseCandidate2.license.getCreationDate()); 
		if (comp != 0) {
			if (comp > 0) { // first license is younger than second license 
				ret = licenseCandidate1;
			}
			else {  // first license is older than second license
				ret = licenseCandidate2;
			}
		}
		else {
			// Bei gleichem Erstellungsdatum entscheiden die Ablaufdaten der Wartungsverträge.
			Date maintenanceContractExpiryDate1 = licenseCandidate1.license.getMaintenanceContractExpiryDate();
			Date maintenanceContractExpiryDate2 = licenseCandidate2.license.getMaintenanceContractExpiryDate();
			Date now = new Date();
			
			// Nur wenn der Wartungsvertrag von Lizenz2 begrenzt ist...
			if ((maintenanceContractExpiryDate1 != null || maintenanceContractExpiryDate2 != null) 
					&& (maintenanceContractExpiryDate1 == null || maintenanceContractExpiryDate2 != null)) {
			
				// Lizenz1 ist unbegrenzt, und Lizenz2 ist eingeschränkt
				if (maintenanceContractExpiryDate1 == null && maintenanceContractExpiryDate2 != null) {
					ret = licenseCandidate2;
				}
				// Lizenz1 endet schon, und Lizenz2 endet noch nicht
				else if (maintenanceContractExpiryDate1.before(now) && !maintenanceContractExpiryDate2.before(now)) {
					ret = licenseCandidate2;
				}
				// Lizenz1 endet noch nicht, und Lizenz2 endet bereits
				else if (maintenanceContractExpiryDate2.before(now) && !maintenanceContractExpiryDate1.before(now)) {
					ret = licenseCandidate1;
				}
				// Andernfalls wähle Lizenz2, sofern Lizenz1 nicht früher ausläuft
				else if (!maintenanceContractExpiryDate1.before(maintenanceContractExpiryDate2)) {
					ret = licenseCandidate2;
				}
				else {
					ret = licenseCandidate1;
				}
			}
		}
		return ret;
	}
	
	
}

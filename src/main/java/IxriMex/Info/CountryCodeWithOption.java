/*
 * Immutable pair of a country code and an option string, compared and hashed by both fields, so
 * equal pairs match as map keys. toString joins them the same way ChannelInfo builds its table
 * keys; for example, "K2" with UPPER_KR_MIC gives "K2(MIC)".
 */
package IxriMex.Info;

public class CountryCodeWithOption {
	
	private final String countryCode;
	private final String option;

	public static final String DEFAULT = "";
	public static final String UPPER_KR_MIC = "(MIC)";
	
	public CountryCodeWithOption(String countryCode) {
		this.countryCode = countryCode;
		this.option = DEFAULT;
	}
	
	public CountryCodeWithOption(String countryCode, String option) {
		this.countryCode = countryCode;
		this.option = option;
	}
	
	public String getCountryCode() { return countryCode; }
	public String getOption() { return option; }
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof CountryCodeWithOption)) return false;
		CountryCodeWithOption countryCodeWithOption = (CountryCodeWithOption) obj;
		
		if(!countryCode.equals(countryCodeWithOption.getCountryCode())) return false;
		if(!option.equals(countryCodeWithOption.getOption())) return false;
		
		return true;
	}
	
	@Override
	public int hashCode() {
		return java.util.Objects.hash(countryCode, option);
	}
	
	@Override
	public String toString() {
		return countryCode + option; 
	}
}

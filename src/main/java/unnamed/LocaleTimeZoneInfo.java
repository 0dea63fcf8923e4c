/*
 * Caches the device's current UTC offset in minutes and a lowercase language-country tag, both
 * filled by refreshLocaleAndOffset; the two getters call checkInitialized before returning the
 * cached values.
 */
package unnamed;

import java.util.Calendar;
import java.util.Locale;

public final class LocaleTimeZoneInfo extends ManagedComponent {
   public long offsetMinutes;
   public String localeTag;

   public final boolean refreshLocaleAndOffset() {
      Calendar calendar = Calendar.getInstance();
      // zone offset plus daylight saving offset, in minutes
      this.offsetMinutes = (calendar.get(15) + calendar.get(16)) / 60000L;
      Locale defaultLocale = Locale.getDefault();
      String language = defaultLocale.getLanguage();
      String country = defaultLocale.getCountry();
      String languagePart = language.toLowerCase(Locale.ENGLISH);
      String countryPart = country.toLowerCase(Locale.ENGLISH);
      // Both parts are lowercased under English rules, so the tag does not depend on the default
      // locale's casing rules. For example, en and US give en-us, and an empty country leaves a
      // trailing hyphen.
      localeTag = new StringBuilder(String.valueOf(languagePart).length() + 1 + String.valueOf(countryPart).length()).append(languagePart).append("-").append(countryPart).toString();
      return false;
   }

   public final long getOffsetMinutes() {
      checkInitialized();
      return this.offsetMinutes;
   }

   public final String getLocaleTag() {
      checkInitialized();
      return this.localeTag;
   }
   
   public LocaleTimeZoneInfo(AppMeasurementContext context) {
      super(context, 0);
   }
}

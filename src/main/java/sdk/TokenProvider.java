/*
 * Maps analytics event names to their tokens, built only through Builder because the constructor
 * is private. The constructor checks ten tokens in a fixed order: top 10 to 60 percent,
 * impression, revenue 001, m and n. It throws IllegalStateException naming the first one that is
 * null or empty. For example, a builder missing both the top 30 and the impression tokens fails on
 * the top 30 one, because it is checked first. fbRevenueToken is never checked. getEvents returns
 * the internal HashMap itself, not a copy.
 */
package sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unused"})
public class TokenProvider {

    // After construction the map holds exactly eleven distinct keys. The "total_ads_revenue_fb"
    // key is lowercase, unlike the others, and may map to null because HashMap accepts null
    // values.
    protected final Map<String, String> events;

    private TokenProvider(@NonNull Builder builder) {
        // TextUtils.isEmpty treats both null and "" as missing, so a setter that was never called
        // and one given an empty string fail the same way.
        if(TextUtils.isEmpty(builder.top10Token)) {
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top10Percent");
        }
        if(TextUtils.isEmpty(builder.top20Token)) {
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top20Percent");
        }
        if(TextUtils.isEmpty(builder.top30Token)) {
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top30Percent");
        }
        if(TextUtils.isEmpty(builder.top40Token)) {
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top40Percent");
        }
        if(TextUtils.isEmpty(builder.top50Token)) {
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top50Percent");
        }
        if(TextUtils.isEmpty(builder.top60Token)) {
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top60Percent");
        }
        if(TextUtils.isEmpty(builder.impressionToken)) {
            throw new IllegalStateException("Lack of token for event:Ad_Impression_Revenue");
        }
        if(TextUtils.isEmpty(builder.revenue001Token)) {
            throw new IllegalStateException("Lack of token for event:Total_Ads_Revenue_001");
        }
        if(TextUtils.isEmpty(builder.revenueMToken)) {
            throw new IllegalStateException("Lack of token for event:Total_Ads_Revenue_m");
        }
        if(TextUtils.isEmpty(builder.revenueNToken)) {
            throw new IllegalStateException("Lack of token for event:Total_Ads_Revenue_n");
        }
        // The map is filled only after every check passes, so a failed build never yields a
        // partial map.
        this.events = new HashMap<>();
        events.put("AdLTV_OneDay_Top10Percent", builder.top10Token);
        events.put("AdLTV_OneDay_Top20Percent", builder.top20Token);
        events.put("AdLTV_OneDay_Top30Percent", builder.top30Token);
        events.put("AdLTV_OneDay_Top40Percent", builder.top40Token);
        events.put("AdLTV_OneDay_Top50Percent", builder.top50Token);
        events.put("AdLTV_OneDay_Top60Percent", builder.top60Token);
        events.put("Ad_Impression_Revenue", builder.impressionToken);
        events.put("Total_Ads_Revenue_001", builder.revenue001Token);
        // Put without a check, so a builder that never called setFbRevenueToken still builds with
        // a null value here.
        events.put("total_ads_revenue_fb", builder.fbRevenueToken);
        events.put("Total_Ads_Revenue_m", builder.revenueMToken);
        events.put("Total_Ads_Revenue_n", builder.revenueNToken);
    }

    @NonNull
    public Map<String, String> getEvents() {
        return events;
    }

    // Setters overwrite earlier values, so the last call for a token wins. Their @NonNull
    // annotations are not enforced here; a null token surfaces only as the exception from build.
    public static class Builder {
        private String top10Token;
        private String top20Token;
        private String fbRevenueToken;
        private String top30Token;
        private String top40Token;
        private String top50Token;
        private String top60Token;
        private String impressionToken;
        private String revenue001Token;
        private String revenueMToken;
        private String revenueNToken;

        public Builder() {
        }

        @NonNull
        public TokenProvider build() {
            // Throws IllegalStateException when a required token is null or empty, so callers get
            // a complete provider or none.
            return new TokenProvider(this);
        }

        public Builder setImpressionToken(@NonNull String impressionToken) {
            this.impressionToken = impressionToken;
            return this;
        }


        public Builder setTop10Token(@NonNull String top10Token) {
            this.top10Token = top10Token;
            return this;
        }

        public Builder setTop20Token(@NonNull String top20Token) {
            this.top20Token = top20Token;
            return this;
        }

        public Builder setTop30Token(@NonNull String top30Token) {
            this.top30Token = top30Token;
            return this;
        }

        public Builder setTop40Token(@NonNull String top40Token) {
            this.top40Token = top40Token;
            return this;
        }

        public Builder setTop50Token(@NonNull String top50Token) {
            this.top50Token = top50Token;
            return this;
        }

        public Builder setTop60Token(@NonNull String top60Token) {
            this.top60Token = top60Token;
            return this;
        }

        public Builder setRevenue001Token(@NonNull String revenue001Token) {
            this.revenue001Token = revenue001Token;
            return this;
        }

        public Builder setFbRevenueToken(@NonNull String fbRevenueToken) {
            this.fbRevenueToken = fbRevenueToken;
            return this;
        }

        public Builder setRevenueMToken(@NonNull String revenueMToken) {
            this.revenueMToken = revenueMToken;
            return this;
        }

        public Builder setRevenueNToken(@NonNull String revenueNToken) {
            this.revenueNToken = revenueNToken;
            return this;
        }
    }
}

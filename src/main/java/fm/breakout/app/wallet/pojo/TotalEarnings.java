/*
 * Carries earnings and wallet totals as boxed numbers and currency strings, which Gson reads from
 * and writes to JSON keys matching the field names. Every field is marked @Expose, and each getter
 * or setter only returns or replaces the stored value, with no conversion or checks.
 */
package fm.breakout.app.wallet.pojo;

import com.google.gson.annotations.Expose;

public class TotalEarnings {

    /**
     * Boxed types keep a missing JSON key as null instead of zero, so unboxing any of these
     * getters into a primitive throws NullPointerException.
     */
    @Expose
    private Integer totalAttendees;
    @Expose
    private Integer totalEvents;
    @Expose
    private String currency;
    /**
     * Double amounts carry binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004, so round
     * before showing or comparing money values.
     */
    @Expose
    private Double totalAmountEarn;
    @Expose
    private Double totalAmountEarnInBreakoutTokens;
    @Expose
    private Integer totalPayout;
    @Expose
    private Double totalWalletAmount;
    /**
     * Long, unlike the Integer counts, so a token count above 2147483647 still fits.
     */
    @Expose
    private Long breakoutToken;
    @Expose
    private Double inAppTransactions;
    /**
     * In-app transaction amounts have their own currency string, kept apart from the currency
     * field above.
     */
    @Expose
    private String inAppTransactionsCurrency;

    public Integer getTotalAttendees() {
        return totalAttendees;
    }

    public void setTotalAttendees(Integer totalAttendees) {
        this.totalAttendees = totalAttendees;
    }

    public Integer getTotalEvents() {
        return totalEvents;
    }

    public void setTotalEvents(Integer totalEvents) {
        this.totalEvents = totalEvents;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Double getTotalAmountEarn() {
        return totalAmountEarn;
    }

    public void setTotalAmountEarn(Double totalAmountEarn) {
        this.totalAmountEarn = totalAmountEarn;
    }

    public Double getTotalAmountEarnInBreakoutTokens() {
        return totalAmountEarnInBreakoutTokens;
    }

    public void setTotalAmountEarnInBreakoutTokens(Double totalAmountEarnInBreakoutTokens) {
        this.totalAmountEarnInBreakoutTokens = totalAmountEarnInBreakoutTokens;
    }

    public Integer getTotalPayout() {
        return totalPayout;
    }

    public void setTotalPayout(Integer totalPayout) {
        this.totalPayout = totalPayout;
    }

    public Double getTotalWalletAmount() {
        return totalWalletAmount;
    }

    public void setTotalWalletAmount(Double totalWalletAmount) {
        this.totalWalletAmount = totalWalletAmount;
    }

    public Long getBreakoutToken() {
        return breakoutToken;
    }

    public void setBreakoutToken(Long breakoutToken) {
        this.breakoutToken = breakoutToken;
    }

    public Double getInAppTransactions() {
        return inAppTransactions;
    }

    public void setInAppTransactions(Double inAppTransactions) {
        this.inAppTransactions = inAppTransactions;
    }

    public String getInAppTransactionsCurrency() {
        return inAppTransactionsCurrency;
    }

    public void setInAppTransactionsCurrency(String inAppTransactionsCurrency) {
        this.inAppTransactionsCurrency = inAppTransactionsCurrency;
    }

}

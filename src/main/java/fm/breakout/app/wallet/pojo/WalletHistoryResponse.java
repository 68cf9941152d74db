package fm.breakout.app.wallet.pojo;

import com.google.gson.annotations.Expose;

/**
 * One room's earnings: its totals and one page of the payments made to it.
 */
public class WalletHistoryResponse {

    @Expose
    private Integer status;
    @Expose
    private Data data;

    public Integer getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

}

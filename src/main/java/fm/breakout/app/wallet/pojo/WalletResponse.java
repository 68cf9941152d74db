package fm.breakout.app.wallet.pojo;

import com.google.gson.annotations.Expose;

/**
 * The wallet: total earnings and one page of the rooms that earned them.
 */
public class WalletResponse {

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

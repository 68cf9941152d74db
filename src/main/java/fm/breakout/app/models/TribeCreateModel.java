/*
 * Holds a status number and a nested Data with a tribe id and name.
 */
package fm.breakout.app.models;

public class TribeCreateModel {
    public Data data;
    /**
     * Primitive long, so it reads 0 until set.
     */
    public long status;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    /**
     * Inner, non-static class: creating one with new needs an enclosing TribeCreateModel instance,
     * as in outer.new Data().
     */
    public class Data {
        public String tribeId;
        public String tribeName;

        public String getTribeName() {
            return tribeName;
        }

        public void setTribeName(String tribeName) {
            this.tribeName = tribeName;
        }

        public String getTribeId() {
            return tribeId;
        }

        public void setTribeId(String tribeId) {
            this.tribeId = tribeId;
        }
    }
}

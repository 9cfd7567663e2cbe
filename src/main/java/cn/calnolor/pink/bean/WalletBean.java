/*
 * Adds to Bean one DataBean with balance, tgold and total as whole-number longs and cashBalance as
 * a double.
 */
package cn.calnolor.pink.bean;

/**
 * 钱包信息
 */
public class WalletBean extends Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The long type lets balance go far past the int limit of 2147483647.
         */
        private long balance;
        private long tgold;
        /**
         * The only fractional field; double sums can round, as 0.1 + 0.2 gives
         * 0.30000000000000004, so equality checks on it can fail.
         */
        private double cashBalance;
        private long total;

        public long getBalance() {
            return balance;
        }

        public double getCashBalance() {
            return cashBalance;
        }

        public long getTgold() {
            return tgold;
        }

        public long getTotal() {
            return total;
        }

        public void setBalance(long balance) {
            this.balance = balance;
        }

        public void setCashBalance(double cashBalance) {
            this.cashBalance = cashBalance;
        }

        public void setTgold(long tgold) {
            this.tgold = tgold;
        }

        public void setTotal(long total) {
            this.total = total;
        }
    }
}

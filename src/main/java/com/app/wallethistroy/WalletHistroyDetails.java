/*
 * Holds one wallet transaction as strings. LoadWalletTask fills it from the server's keys, and the
 * adapter and the item click handler read it.
 */
package com.app.wallethistroy;

public class WalletHistroyDetails {
    /**
     * reason starts empty while the other fields start null; it is set from the "reason" key and
     * shown only for credits.
     */
    String reason = "";
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getConsumer_id() {
        return consumer_id;
    }

    public void setConsumer_id(String consumer_id) {
        this.consumer_id = consumer_id;
    }

    public String getDescription() {
        return description;
    }

    /**
     * For debits, it holds the order number: the adapter shows it after "#", and a tap sends it as
     * order_id.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    /**
     * Compared exactly with "Credit" by the adapter and with "Debit" by the click handler, so case
     * matters.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getWallet_transaction_id() {
        return wallet_transaction_id;
    }

    public void setWallet_transaction_id(String wallet_transaction_id) {
        this.wallet_transaction_id = wallet_transaction_id;
    }

    String amount = null;
    String consumer_id = null;
    String description = null;
    String timestamp = null;
    String type = null;
    String user_id = null;
    String wallet_transaction_id = null;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}

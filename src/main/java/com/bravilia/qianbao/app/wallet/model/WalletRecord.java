/*
 * Serializable data record holding a label, an integer type, an amount and a timestamp.
 */
package com.bravilia.qianbao.app.wallet.model;

import java.io.Serializable;

public final class WalletRecord implements Serializable {

    public String label;
    public int type;
    public double amount;
    public long timestamp;
}

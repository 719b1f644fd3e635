/*
 * Plain holder for one quote entry of a push "symbol" array, with public mutable fields that start
 * at 0 or null. PushDataParser.parseBranches fills a list of these by mapping that array through
 * JsonUtils with a Gson TypeToken.
 */
package com.dz.adviser.common.network.wspush.entity;

public class DzPushItemBranch {

    public int market = 0;
    public String code = null;

    public String time = null;
    public int millisecond = 0;
    public double now = 0;
    public double settle = 0;
    public double volume = 0;
    public double amount = 0;
    public double moneyin = 0;

    public double avg = 0;

    public double riserate = 0;
    public double volumerate = 0;
    public double traderate = 0;

    /**
     * Five sell prices, five sell volumes, five buy prices and five buy volumes, indexed 0 to 4.
     */
    public double sellprice0 = 0;
    public double sellprice1 = 0;
    public double sellprice2 = 0;
    public double sellprice3 = 0;
    public double sellprice4 = 0;
    public double sellvol0 = 0;
    public double sellvol1 = 0;
    public double sellvol2 = 0;
    public double sellvol3 = 0;
    public double sellvol4 = 0;
    public double buyprice0 = 0;
    public double buyprice1 = 0;
    public double buyprice2 = 0;
    public double buyprice3 = 0;
    public double buyprice4 = 0;
    public double buyvol0 = 0;
    public double buyvol1 = 0;
    public double buyvol2 = 0;
    public double buyvol3 = 0;
    public double buyvol4 = 0;

    public double pe = 0;//市盈率
    public double buyvolume = 0;//买盘
    public double sellvolume = 0;//卖盘
    public double sellamount = 0;
    public double curvolume = 0;//现量
}

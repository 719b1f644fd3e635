/*
 * Holds two lists filled from outside: ccts of ConceptsInfo and symbol of GsonSearchStk. Each list
 * is stored and returned by reference and is null until its setter runs. GsonSearchStk carries one
 * entry's code and name strings and three integer fields.
 */
package com.dz.adviser.main.quatation.hshome.vo;

import java.util.List;


public class QnStkCctListVo {


    private List<ConceptsInfo> ccts;
    private List<GsonSearchStk> symbol;


    /**
     * A non-static inner class, so each instance is tied to an enclosing QnStkCctListVo and must
     * be created through one.
     */
    public class GsonSearchStk {
        private String code;
        private int commoditymarket;
        private int dec;
        private int market;
        private String name;

        public String getCode() {
            return code;
        }

        public int getCommoditymarket() {
            return commoditymarket;
        }

        public int getDec() {
            return dec;
        }

        public int getMarket() {
            return market;
        }

        public String getName() {
            return name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCommoditymarket(int commoditymarket) {
            this.commoditymarket = commoditymarket;
        }

        public void setDec(int dec) {
            this.dec = dec;
        }

        public void setMarket(int market) {
            this.market = market;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    public List<ConceptsInfo> getCcts() {
        return ccts;
    }

    /**
     * Named Stks while the field is symbol, so anything that maps by field name rather than by
     * getter sees symbol.
     */
    public List<GsonSearchStk> getStks() {
        return symbol;
    }

    public void setCcts(List<ConceptsInfo> ccts) {
        this.ccts = ccts;
    }

    public void setStks(List<GsonSearchStk> symbol) {
        this.symbol = symbol;
    }
}

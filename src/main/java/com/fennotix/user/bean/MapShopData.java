/*
 * Wraps one shop entry of the map data, read through its only getter.
 */
package com.fennotix.user.bean;

/**
 * 地图上的商家
 */
public class MapShopData {
    private ShopBean shop;                                  //商家

    public ShopBean getShop() {
        return shop;
    }
}

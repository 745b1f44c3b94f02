/*
 * Data classes that nest a list of named country groups, each holding server entries with
 * connection settings.
 */
package com.android.free.vpn.dto

/**
 * Every field is a mutable var, so holders of an instance can change it in place; index starts at
 * -1, which lies outside any list position.
 */
data class AngConfig(
    var section: Int = 0,
    var index: Int = -1,
    var vmess: ArrayList<CountryGroup>,
    var vpnLine: String,
    var testUrl: String,
) {
    data class CountryGroup(
        var name: String = "",
        var list: ArrayList<VmessBean> = arrayListOf(),
        var expand: Boolean = false,
        var vip: Boolean = false,
        var vipLevel: Int = 0
    )

    /**
     * Unset fields get fixed defaults: port 10086, alterId 64, network "tcp", encryption "none",
     * delay -2.
     */
    data class VmessBean(
        var guid: String = "",
        var address: String = "",
        var port: Int = 10086,
        var id: String = "",
        var alterId: Int = 64,
        var security: String = "",
        var network: String = "tcp",
        var remarks: String = "",
        var headerType: String = "",
        var requestHost: String = "",
        var path: String = "",
        var streamSecurity: String = "",
        var configType: Int = 1,
        var configVersion: Int = 1,
        var signalRes: Int = 0,
        var delay : Int = -2,
        var vip : Boolean = false,
        var uid:String = "",
        var subid: String = "",
        var encryption: String = "none",
        var flow: String = "",
        var rlues : String = ""
    )
}

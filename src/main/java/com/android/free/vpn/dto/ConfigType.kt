/*
 * Gives each config kind a fixed Int code; fromInt scans them and returns null when no code
 * matches.
 */
package com.android.free.vpn.dto

enum class ConfigType(val value: Int) {
    VMESS(1),
    CUSTOM(2),
    SHADOWSOCKS(3),
    SOCKS(4),
    HTTP(5),
    TROJAN(6),
    VLESS(7);

    companion object {
        fun fromInt(value: Int) = values().firstOrNull { it.value == value }
    }
}

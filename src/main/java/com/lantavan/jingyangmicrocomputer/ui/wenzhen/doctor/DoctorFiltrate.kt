/*
 * Sort options for the doctor list, each carrying the label text shown for it.
 */
package com.lantavan.jingyangmicrocomputer.ui.wenzhen.doctor

enum class DoctorFiltrate(val description: String) {
    PURCHASE("好评优先"),
    PURCHASE_DESCENDING("接诊数量"),
    PRICE("价格从高到底"),
    PRICE_DESCENDING("价格从低到高")
}

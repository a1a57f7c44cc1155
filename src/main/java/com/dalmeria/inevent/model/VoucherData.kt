/*
 * Open base for voucher models, carrying only a nullable voucher type.
 */
package com.dalmeria.inevent.model

import com.dalmeria.inevent.utils.VoucherType

open class VoucherData {
    var type: VoucherType? = null
}

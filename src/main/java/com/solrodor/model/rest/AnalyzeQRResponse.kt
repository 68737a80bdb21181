package com.solrodor.model.rest

/**
 * Read from {"rank": {"rank", "total", "chrono"}}.
 */
class AnalyzeQRResponse {
    var rank = Rank()

    class Rank {
        var rank: Int = 0
        var total: Int = 0
        var chrono: String? = null
    }
}

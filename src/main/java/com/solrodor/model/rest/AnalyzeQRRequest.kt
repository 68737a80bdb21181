package com.solrodor.model.rest

/**
 * Sent as {"code": "..."}.
 */
class AnalyzeQRRequest(var code: String)

// Stand-in for the FitPolo band SDK (com.fitpolo.support): the band's answer to an order.
package com.fitpolo.support.entity;

public class OrderTaskResponse {
}

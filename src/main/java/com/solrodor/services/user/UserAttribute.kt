package com.solrodor.services.user

enum class UserAttribute {
    GROUP, FIRSTNAME, LASTNAME, COMPANYNAME, JOBTITLE, COUNTRY
}

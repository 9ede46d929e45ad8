/*
 * Bundles exactly one non-null Service1, Service2 and Service3 value together.
 */
package com.lantavan.jingyangmicrocomputer.entity.rs.xl

data class Service(
    val service1: Service1,
    val service2: Service2,
    val service3: Service3
)

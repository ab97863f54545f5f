/*
 * Lists the domain categories; NofDomainUtils uses each constant's name as a key into the decoded
 * config and into its ipPool.
 */
package com.teldetro.gamesdk.utils;

/**
 * nofPrivate.ini 中的域名类型
 */
public enum DomainType {
    baseDomain, dataDomain, tjDomain
}

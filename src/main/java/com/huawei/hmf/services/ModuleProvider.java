package com.huawei.hmf.services;

/**
 * Base of a module's definition class; a module is known by the API classes registered for it.
 */
public abstract class ModuleProvider {
}

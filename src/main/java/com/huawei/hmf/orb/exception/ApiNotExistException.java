/*
 * Unchecked exception that carries neither message nor cause.
 */
package com.huawei.hmf.orb.exception;

public class ApiNotExistException extends RuntimeException {
}

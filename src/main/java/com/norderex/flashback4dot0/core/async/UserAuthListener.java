package com.norderex.flashback4dot0.core.async;

/**
 * Hears of every sign-in, its cancel and its failure, whoever asked for it.
 */
public interface UserAuthListener extends AuthCallback {
}

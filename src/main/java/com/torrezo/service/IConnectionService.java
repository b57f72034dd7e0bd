package com.torrezo.service;

/**
 * A connection to the computer's server: connect finds and joins it, write sends control states
 * and close ends the connection.
 */
public interface IConnectionService {

    public void connect();

    public void write(byte[] out);

    public void close();
}

package com.telrevan.telrevan.planesSalud.entities;

/**
 * Payload of a claim notification reply. The app only checks the reply's success flag, so no field
 * of the payload is read.
 */
public class ResponseNotificar {
}

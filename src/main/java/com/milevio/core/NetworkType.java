/*
 * Network kinds that NetworkInfo checks, written in lowercase in its JSON.
 */
package com.milevio.core;

enum NetworkType {
	WIFI, CELLULAR, BLUETOOTH
}

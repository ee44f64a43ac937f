package com.evdatix.wsbox;

import static org.junit.Assert.assertTrue;

import com.evdatix.wsbox.port.ServicePort;

import org.junit.Test;

public class SmokeTest extends AppTestBase {
	@Test
	public void servicePortPointsAtBackend() {
		assertTrue(ServicePort.GET_VISON_STATE.startsWith(backend.url()));
	}
}

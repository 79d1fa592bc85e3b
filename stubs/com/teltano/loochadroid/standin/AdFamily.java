/*
 * Stand-in for the ad network that the app's setting url_adinall_advertise_api names (its ads are
 * not rebuilt): a plain ad server inside the stand-in server that answers each ad request with one
 * ad of its own files, a placeholder picture of the size asked for (one solid colour), its markup,
 * a landing page and the show and click trackers, which it counts (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** The ad network's requests: the ad, its picture and landing page, and its trackers. */
class AdFamily extends Family {

	@Override
	void register() {
		String W = StandInServer.WEB;
		add("GET", W, "/adinall/ad", "ad");
		add("GET", W, "/adinall/creative/#size#", "creative");
		add("GET", W, "/adinall/landing/#cadid#", "landing");
		add("GET", W, "/adinall/show/#cadid#", "show");
		add("GET", W, "/adinall/click/#cadid#", "click");
	}

	@Override
	Reply answer(String name, Call call) {
		String web = store.baseUrl + StandInServer.WEB + "/adinall/";
		if ("ad".equals(name)) {
			int w = Integer.parseInt(call.param("width", "640"));
			int h = Integer.parseInt(call.param("height", "100"));
			String cadid = call.param("adid", "ad") + "-" + store.nextId();
			String img = web + "creative/" + w + "x" + h + ".png";
			String click = web + "landing/" + cadid;
			Reply reply = Reply.json(Json.obj("returncode", "200", "adid", call.param("adid"), "adnum", "1", "adct", 0,
					"admt", 1, "ads", Arrays.asList(Json.obj("cadid", cadid, "imgurl", img, "clickurl", click,
							"adm", "<a href=\"" + click + "\"><img src=\"" + img + "\" width=\"100%\"/></a>",
							"thclkurl", Arrays.asList(web + "click/" + cadid), "imgtracking", Arrays.asList(web + "show/" + cadid),
							"displaytitle", "Stand-in ad " + cadid, "displaytext", "A placeholder ad of the stand-in server"))));
			return reply;
		} else if ("creative".equals(name)) {
			String[] size = call.var("size").replace(".png", "").split("x");
			Reply reply = new Reply();
			reply.contentType = "image/png";
			reply.raw = png(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
			return reply;
		} else if ("landing".equals(name)) {
			Reply reply = new Reply();
			reply.contentType = "text/html; charset=UTF-8";
			reply.text = "<html><body><h1>Stand-in ad " + call.var("cadid") + "</h1></body></html>";
			return reply;
		}
		store.countAdEvent(name, call.var("cadid"));
		return ok();
	}

	/** A PNG of one solid colour. */
	static byte[] png(int w, int h) {
		try {
			byte[] rows = new byte[(w * 3 + 1) * h];
			for (int y = 0; y < h; y++) {
				int at = y * (w * 3 + 1);
				for (int x = 0; x < w; x++) {
					rows[at + 1 + x * 3] = (byte) 0x33;
					rows[at + 2 + x * 3] = (byte) 0x99;
					rows[at + 3 + x * 3] = (byte) 0xcc;
				}
			}
			Deflater deflater = new Deflater();
			deflater.setInput(rows);
			deflater.finish();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			while (!deflater.finished()) {
				data.write(buffer, 0, deflater.deflate(buffer));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream hd = new DataOutputStream(header);
			hd.writeInt(w);
			hd.writeInt(h);
			hd.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", data.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}

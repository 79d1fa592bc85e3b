/*
 * Stand-in for the app's servers: the upload server (files sent as multipart "file"), the
 * file server that gives them back, and the app's released versions with their apks (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.Map;

/** Uploaded files: the upload answers the app's SyncFile, whose uri fetches the file again. */
class FileFamily extends Family {

	@Override
	void register() {
		String U = StandInServer.UPLOAD;
		add("POST", U, "/upload/file", "upload");
		add("POST", U, "/avatar/upload", "upload");
		add("POST", U, "/anonymous/avatar/upload", "upload");
		add("POST", U, "/judge/avatar", "upload");
		add("POST", U, "/judge/picture", "upload");
		add("POST", U, "/broadband/apply/upload", "upload");
		add("POST", U, "/#user_id#/invite/upload", "upload");
		add("GET", StandInServer.API, "/file/#file_id#", "download");
		add("GET", StandInServer.API, "/time", "time");
		// the server's root: the app's clock reads the time of its answer (its Date header)
		add("GET", StandInServer.API, "/", "time");
		add("GET", StandInServer.API, "/app/version", "version");
		add("GET", StandInServer.API, "/#apk_name#", "apk");
	}

	@Override
	Reply answer(String name, Call call) {
		if ("upload".equals(name)) {
			Call.Upload upload = call.files.get("file");
			if (upload == null && !call.files.isEmpty()) {
				upload = call.files.values().iterator().next();
			}
			if (upload == null || upload.data.length == 0) {
				throw refuse(7);
			}
			Store.StoredFile file = new Store.StoredFile();
			file.id = store.nextId();
			file.owner = call.user != null ? call.user.id : call.var("user_id");
			file.name = upload.fileName;
			file.type = call.param("type", "3");
			file.contentType = upload.contentType == null ? "application/octet-stream" : upload.contentType;
			file.data = upload.data;
			file.time = Store.now();
			store.files.put(file.id, file);
			return ok("syncfile", syncFile(file), "response", file.id);
		} else if ("download".equals(name)) {
			return download(call);
		} else if ("time".equals(name)) {
			return ok("response", Store.now());
		} else if ("version".equals(name)) {
			// the newest release, and whether the asking version may still be used
			if (store.releases.isEmpty()) {
				return ok();
			}
			Store.Release newest = store.releases.get(store.releases.size() - 1);
			int asking = call.intParam("version_code", 0);
			boolean force = false;
			for (Store.Release release : store.releases) {
				force |= release.force && release.code > asking;
			}
			return ok("version", Json.obj("verCode", newest.code, "verName", newest.name, "apkname", apkName(newest),
					"appname", "campuscloud", "updateDescription", newest.description, "forceUpdate", force, "minSupportVerCode", 0));
		} else if ("apk".equals(name)) {
			for (Store.Release release : store.releases) {
				if (call.path.equals(apkName(release))) {
					Reply reply = new Reply();
					reply.contentType = "application/vnd.android.package-archive";
					reply.raw = release.apk;
					return reply;
				}
			}
			return Reply.notFound();
		}
		throw new Refusal(Reply.notFound());
	}

	/** Where a release's apk is, from the server's root (the app puts its address before it). */
	static String apkName(Store.Release release) {
		return "/campuscloud-" + release.code + ".apk";
	}

	Map<String, Object> syncFile(Store.StoredFile file) {
		String uri = store.baseUrl + "/file/" + file.id;
		Map<String, Object> syncFile = Json.obj("id", file.id, "file_id", file.id, "user_id", file.owner, "parent_id", "-1", "name", file.name,
				"type", file.type, "enterprise_id", "1", "uri", uri, "sub_uri", uri, "time", file.time, "update_time", file.time,
				"disable", "false", "rotate", "0");
		// a picture's size, as the app's FileMetaData (the file itself is its thumbnail)
		try {
			java.awt.image.BufferedImage picture = file.data == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file.data));
			if (picture != null) {
				syncFile.put("meta_data", Json.write(Json.obj("fileSize", file.data.length, "srcWidth", picture.getWidth(), "srcHeight",
						picture.getHeight(), "thumbnailWidth", picture.getWidth(), "thumbnailHeight", picture.getHeight())));
			}
		} catch (java.io.IOException e) {
			// not a picture
		}
		return syncFile;
	}

	/** The file's bytes; a "Range: bytes=N-" asks for the rest from N (206). */
	private Reply download(Call call) {
		Store.StoredFile file = store.files.get(call.var("file_id"));
		if (file == null) {
			return Reply.notFound();
		}
		Reply reply = new Reply();
		reply.contentType = file.contentType;
		reply.raw = file.data;
		String range = call.range;
		if (range != null && range.startsWith("bytes=")) {
			String from = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
			int start = Integer.parseInt(from.trim());
			if (start > 0 && start < file.data.length) {
				reply.raw = java.util.Arrays.copyOfRange(file.data, start, file.data.length);
				reply.code = 206;
				reply.range = "bytes " + start + "-" + (file.data.length - 1) + "/" + file.data.length;
			}
		}
		return reply;
	}
}

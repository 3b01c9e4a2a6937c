/*
 * Downloads named files from a server on port 7070. It first asks the server for the file's MD5
 * over HTTP, and the reply decides what happens next: the file is either handed to a Download
 * helper or moved from the wait list to the backup list. The wait list lives in the WAITFILELIST
 * table, read through the base service and pruned by file name. This object is passed to Download
 * as its callback, and destroy shuts down both the helper and the shared HTTP client.
 */
package com.elnolin.embed.service.share.impl;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.elnolin.eatery.Platform;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IDownloadCallback;
import com.elnolin.embed.service.IDownloadFileService;
import com.elnolin.embed.service.share.R;
import com.elnolin.protocol.bo.WaitFileList;
import com.elnolin.protocol.bo.WaitFileListBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/** 
 * 下载文件到本地目录
 * 
 */
public class DownloadFileServiceImpl implements IDownloadFileService,
		IDownloadCallback {
	private Application application;
	private Platform platform;
	private IBaseService baseService;
	private Download download;
	private int counter = 1;
	/**
	 * A single client serves every MD5 request until destroy shuts down its connection manager.
	 */
	private HttpClient httpClient = new DefaultHttpClient();
	private static final int BUFFER_SIZE = 1024;
	private static final String EMPTY = "";
	private static final String DOWNLOAD_FORMAT = "http://%s:7070/elnolin/.download?filename=%s";
	private static final String MD5_FORMAT = "http://%s:7070/elnolin/.md5?filename=%s";
	private static final long currentTemplateFile = System.currentTimeMillis();

	@Override
	public void downloadFile(String server, String fileName) {
		// The lowered name is used for the MD5 request, the download URL and the table lookups
		// alike.
		fileName = fileName.toLowerCase();
		String md5 = getMD5(server, fileName);
		Log.i("CashDesk", "download file, md5 = " + md5);
		// Replies longer than 32 characters, or exactly "0", change nothing. An empty reply moves
		// the entry to backup. Any other reply, such as a 32-character hash, is passed to the
		// download as the expected checksum.
		if (md5.length() <= 32 && !"0".equals(md5)) {
			if (EMPTY.equals(md5)) {
				moveToBack(server, fileName);
			} else {
				String url = String.format(DOWNLOAD_FORMAT, server, Uri.encode(fileName));
				Log.i("CashDesk", "download file, url = " + url);
				download.download(fileName, url, md5);
			}
		}

	}

	@Override
	public void deleteFromList(String fileName) {
		SQLiteDatabase db = platform.getDatabase();
		db.delete("WAITFILELIST", "FILENAME=?", new String[] { fileName });
	}

	public DownloadFileServiceImpl(Application app, Platform platform,
			IBaseService baseService) {
		this.application = app;
		this.platform = platform;
		this.baseService = baseService;
		// The helper writes under the platform's file root and reports back to this instance.
		this.download = new Download(app, platform.getFileRoot(), this);
	}

	/**
	 * 将文件记录移到备份列表
	 * 
	 * @param server
	 * @param fileName
	 */
	private void moveToBack(String server, String fileName) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("FILENAME", fileName);
		List<WaitFileListBack> waitFileLists = baseService.query(
				WaitFileListBack.class, qb);
		// A backup row is added only when none exists for the name, so repeated calls never
		// duplicate it. The wait entry is deleted either way.
		if (waitFileLists == null || waitFileLists.isEmpty()) {
			WaitFileListBack back = new WaitFileListBack();
			back.setFileName(fileName);
			back.setServer(server);
			back.setFromTime(System.currentTimeMillis());
			back.save(platform);
		}
		deleteFromList(fileName);
	}

	private String getMD5(String server, String fileName) {
		String url = String.format(MD5_FORMAT, server, Uri.encode(fileName));
		HttpUriRequest request = new HttpGet(url);
		HttpResponse httpResponse = null;
		try {
			// The whole body is buffered in 1024-byte chunks and decoded with the platform default
			// charset. Any failure becomes a BizException carrying the localized message and the
			// file name.
			httpResponse = httpClient.execute(request);
			InputStream input = httpResponse.getEntity().getContent();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] content = new byte[BUFFER_SIZE];
			int length = 0;
			while ((length = input.read(content)) != -1) {
				bo.write(content, 0, length);
			}
			return new String(bo.toByteArray());
		} catch (Exception e) {
			throw new BizException(
					application.getString(R.string.share_get_pic_wrong)
							+ " - fileName = " + fileName, e);
		}
	}

	@Override
	public List<WaitFileList> getWaitDownloadFileList() {
		return baseService.getAll(WaitFileList.class);
	}

	@Override
	public boolean isDownloadEnd() {
		return download.isDownloadEnd();
	}

	public void destroy() {
		download.destroy();
		httpClient.getConnectionManager().shutdown();
	}

}

/*
 * Wraps a multipart entity so that its bytes pass through a CountingOutputStream, which reports
 * the running byte total to a ProgressListener after every write and throws IOException once
 * aborted. Abort can be set before writing, in which case writeTo copies it to the new stream, or
 * during writing, in which case setAbort forwards it to the live stream.
 */
package com.garvabex.eim.framework.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {
	
	boolean abort;
	
	private final ProgressListener listener;
	CountingOutputStream stream;
	
	/**
	 * 取消
	 * @return
	 */
	public boolean isAbort() {
		return abort;
	}

	/**
	 * 取消
	 * @param abort
	 */
	public void setAbort(boolean abort) {
		this.abort = abort;
		if(abort && stream != null){
			stream.setAbort(abort);
		}
		
	}

	public CustomMultiPartEntity(final ProgressListener listener) {
		super();
		this.listener = listener;
	}

	public CustomMultiPartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	public CustomMultiPartEntity(HttpMultipartMode mode, final String boundary, final Charset charset, final ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// A new counting stream is made per writeTo, so a second write of the entity restarts the
		// count at zero.
		stream = new CountingOutputStream(outstream, this.listener);
		if(abort){
			stream.setAbort(true);
		}
		super.writeTo( stream );
	}

	public static interface ProgressListener {
		void transferred(long num);
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;
		boolean abort;
		
		
		public boolean isAbort() {
			return abort;
		}

		public void setAbort(boolean abort) {
			this.abort = abort;
		}

		public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
			
		}

		public void write(byte[] b, int off, int len) throws IOException {
			if(abort){
				// Throwing stops the upload mid-body; bytes already passed to the wrapped stream
				// stay written.
				throw new IOException();
			}
			out.write(b, off, len);
			this.transferred += len;
			// The listener gets the cumulative total, not len: two writes of 4096 report 4096 and
			// then 8192.
			this.listener.transferred(this.transferred);
		}

		public void write(int b) throws IOException {
			if(abort){
				throw new IOException();
			}
			out.write(b);
			this.transferred++;
			this.listener.transferred(this.transferred);
		}
	}

}

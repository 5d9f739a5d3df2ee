package com.garteren.navigation.download;

import com.garteren.navigation.download.model.FileBlock;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stores fixed-size blocks in one file opened read-write, creating it if absent; block n starts at
 * n * BLOCKSIZE, so block 3 begins at 3 * BLOCKSIZE.
 */
public class RandomAccessBlockFile {

	private String fileName;
	private RandomAccessFile f;

	public RandomAccessBlockFile(String file) throws FileNotFoundException {
		this.fileName = file;
		f = new RandomAccessFile(fileName, "rw");
	}

	public void close() throws IOException{
		f.close();
	}

	public void write(FileBlock block, Interruptible interruptible) throws IOException, InterruptedException {
		if(block.getDataStream() == null){
			throw new IllegalArgumentException("Given input stream is null");
		}

		// Each block occupies 1 MiB in the file
		int filePointer = block.getId() * FileBlock.BLOCKSIZE;
		// Writing stops once the pointer reaches this offset; stream data past it is not read.
		int nextBlockPointer = (block.getId() + 1) * FileBlock.BLOCKSIZE;

		byte[] buffer = new byte[65536];
		int bytesRead;

		//Read all data from the InputStream successivly and save it to the file
		while((bytesRead = block.getDataStream().read(buffer)) != -1){

			//We have to guarantee that the file pointer stays inside the area that was reserved for this block
			if(filePointer >= nextBlockPointer)
				break;

			// check, if the process was told to terminate
			if(interruptible.isInterrupted()){
				// Chunks already written stay in the file.
				throw new InterruptedException();
			}

			f.seek(filePointer);
			f.write(buffer, 0, bytesRead);
			filePointer += bytesRead;
		}

		//Flush cache to disk
		f.getFD().sync();

		// The stream is closed only after the sync succeeds.
		block.getDataStream().close();
	}

	/**
	 * Gets the unique hash of a block
	 * @param block the block to get the hash from
	 * @return the hash as hex string
	 * @throws IOException
	 */
	public String getBlockHash(FileBlock block) throws IOException{
		long filePointer = block.getId() * FileBlock.BLOCKSIZE;
		// Sized from the block itself, so a shorter final block hashes only its own bytes.
		byte[] buffer = new byte[block.getSize()];

		f.seek(filePointer);
		f.read(buffer);

		return getHash(buffer);
	}

	private String getHash(byte[] buffer){

		// MD5 as 32 lowercase hex characters.
		return new String(Hex.encodeHex(DigestUtils.md5(buffer)));
	}

	/**
	 * Gets the hash of this file
	 * @return a hash of this file
	 * @throws IOException
	 */
	public String getHash() throws IOException{
		InputStream ips = null;
		try{
			ips = new FileInputStream(fileName);

			// Reads the whole file from disk, independent of the random-access file's position.
			return new String(Hex.encodeHex(DigestUtils.md5(ips)));
		}finally{
			if(ips != null)
				ips.close();
		}
	}
}

/*
 * Reads a file into memory at construction and keeps its name and absolute path, so the content
 * travels with the serialized object.
 */
package scanclient.model;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Objects;

/**
 * A file kept with the setup (e.g. a project file of a workflow step): its name, the path it was
 * taken from and its content.
 */
public class FileResource implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String name;
	protected String originalFilePath;
	protected byte[] content;

	public FileResource(File file) {
		this.name = file.getName();
		this.originalFilePath = file.getAbsolutePath();
		try {
			// The whole file is read at once; a read failure becomes an unchecked RuntimeException
			// with the IOException as its cause.
			this.content = Files.readAllBytes(file.toPath());
		} catch (IOException ex) {
			throw new RuntimeException("Cannot read " + file, ex);
		}
	}

	public String getName() {
		return name;
	}

	public String getOriginalFilePath() {
		return originalFilePath;
	}

	public byte[] getContent() {
		// Returns the internal array itself, so changing it changes this resource.
		return content;
	}

	public boolean equalsWithFileResource(FileResource o) {
		return o != null && Objects.equals(name, o.name) && Objects.equals(originalFilePath, o.originalFilePath)
				&& Arrays.equals(content, o.content);
	}
}

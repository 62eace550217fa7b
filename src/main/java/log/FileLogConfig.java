package log;

/**
 * Settings of a FileLogger: the tag written on each line, the lowest level written, and whether
 * the log files of earlier days are gzip-compressed.
 */
public final class FileLogConfig {

    private final String tag;
    private final int level;
    private final boolean compress;

    private FileLogConfig(Builder builder) {
        this.tag = builder.tag;
        this.level = builder.level;
        this.compress = builder.compress;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getTag() {
        return tag;
    }

    public int getLevel() {
        return level;
    }

    public boolean isCompress() {
        return compress;
    }

    public static final class Builder {
        private String tag = "Logger";
        private int level = 0;
        private boolean compress = false;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public FileLogConfig build() {
            return new FileLogConfig(this);
        }
    }
}

package log;

/**
 * Settings of a ConsoleLogger: the logcat tag (a call's own tag is added after it).
 */
public final class ConsoleLogConfig {

    private final String tag;

    private ConsoleLogConfig(Builder builder) {
        this.tag = builder.tag;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getTag() {
        return tag;
    }

    public static final class Builder {
        private String tag = "Logger";

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public ConsoleLogConfig build() {
            return new ConsoleLogConfig(this);
        }
    }
}

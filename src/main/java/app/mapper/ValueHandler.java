package app.mapper;

public interface ValueHandler {
}

// Stand-in for Brigadier's CommandDispatcher: walks the command tree word by word, literals before
// arguments, and runs the command of the last node.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> options = roots;
        ArgumentBuilder<S, ?> node = null;
        // Each word fills exactly one node here, so an argument never spans a space, unlike
        // Brigadier, whose greedy and quoted string arguments read past spaces.
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S, ?> option : options.stream()
                    .sorted(Comparator.comparing(o -> !(o instanceof LiteralArgumentBuilder))).toList()) {
                if (!option.getRequirement().test(source)) {
                    continue;
                }
                try {
                    Object value = option.parse(word);
                    if (value != null) {
                        arguments.put(option.getName(), value);
                        next = option;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    error = error == null ? e : error;
                }
            }
            if (next == null) {
                throw error != null ? error : new CommandSyntaxException(node == null ? "Unknown command" : "Incorrect argument for command");
            }
            node = next;
            options = next.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}

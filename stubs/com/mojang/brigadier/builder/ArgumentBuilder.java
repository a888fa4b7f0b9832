// Stand-in for Brigadier's argument builders (not served here): one node of a command tree, a
// literal word or, with a type, a parsed argument.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class ArgumentBuilder<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final List<ArgumentBuilder<S>> children = new ArrayList<>();
    private Command<S> command;

    public ArgumentBuilder(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    // Runs words[next..] from this node: a literal child matches its word, an argument child parses
    // it; the last node reached must have a command.
    public int run(String[] words, int next, CommandContext<S> context) throws CommandSyntaxException {
        if (next == words.length) {
            if (command == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + String.join(" ", words));
            }
            return command.run(context);
        }
        CommandSyntaxException parseError = null;
        for (ArgumentBuilder<S> child : children) {
            if (child.type == null) {
                if (child.name.equals(words[next])) {
                    return child.run(words, next + 1, context);
                }
                continue;
            }
            try {
                context.arguments.put(child.name, child.type.parse(words[next]));
            } catch (CommandSyntaxException exception) {
                parseError = exception;
                continue;
            }
            return child.run(words, next + 1, context);
        }
        throw parseError != null ? parseError : new CommandSyntaxException("Unknown or incomplete command: " + String.join(" ", words));
    }
}

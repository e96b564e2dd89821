// Stand-in for Mojang brigadier's CommandDispatcher: registers command trees, parses input against them (literals, then typed arguments, honouring each node's requirement) and runs the command at the end.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source);
        Attempt<S> best = parseNodes(root, reader, context);
        // One error is kept per parse, while brigadier's ParseResults holds a map of errors by
        // node.
        return new ParseResults<>(best.context(), best.reader(), best.exception());
    }

    private record Attempt<S>(CommandContextBuilder<S> context, StringReader reader, CommandSyntaxException exception) {
    }

    /**
     * Tries each usable child at the cursor. A complete parse wins; otherwise the attempt that got
     * furthest is kept, with the error that stopped it.
     */
    private Attempt<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> context) {
        if (!original.canRead()) {
            return new Attempt<>(context, original, null);
        }
        Attempt<S> furthest = null;
        // Every usable child is tried in order and the first full parse is returned; brigadier
        // tries only the literal matching the next word when there is one, else the argument
        // children.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            StringReader reader = new StringReader(original);
            CommandContextBuilder<S> next = context.copy();
            try {
                if (child instanceof LiteralCommandNode<S> literal) {
                    // The whole text up to the next space must equal the literal, and a mismatch
                    // records no error, whereas brigadier's literal node throws when the text does
                    // not match its name.
                    String word = reader.readWord();
                    if (!word.equals(literal.getLiteral())) {
                        continue;
                    }
                } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    next.withArgument(argument.getName(), argument.getType().parse(reader));
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.at(reader, "Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException exception) {
                Attempt<S> failed = new Attempt<>(next, reader, exception);
                if (furthest == null || reader.getCursor() >= furthest.reader().getCursor()) {
                    furthest = failed;
                }
                continue;
            }
            next.withNode(child).withCommand(child.getCommand());
            Attempt<S> attempt;
            if (reader.canRead()) {
                reader.skip();
                attempt = parseNodes(child, reader, next);
            } else {
                attempt = new Attempt<>(next, reader, null);
            }
            if (attempt.exception() == null && !attempt.reader().canRead()) {
                return attempt;
            }
            if (furthest == null || attempt.reader().getCursor() > furthest.reader().getCursor()) {
                furthest = attempt;
            }
        }
        if (furthest == null) {
            return new Attempt<>(context, original, CommandSyntaxException.at(original, "Unknown or incomplete command, see below for error"));
        }
        return furthest;
    }

    /** Runs a parse: an error, leftover text or a node without a command is a syntax error. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getException() != null) {
            throw parse.getException();
        }
        if (parse.getReader().canRead()) {
            throw CommandSyntaxException.at(parse.getReader(), "Incorrect argument for command");
        }
        if (parse.getContext().getCommand() == null) {
            throw CommandSyntaxException.at(parse.getReader(), "Unknown or incomplete command, see below for error");
        }
        return parse.getContext().getCommand().run(parse.getContext().build(parse.getReader().getString()));
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }
}

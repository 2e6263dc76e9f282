import com.apollographql.apollo.compiler.GraphQLCompiler;
import com.apollographql.apollo.compiler.NullableValueType;
import com.apollographql.apollo.compiler.OperationIdGenerator;
import com.apollographql.apollo.compiler.OperationOutputGenerator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Runs the Apollo Android 2.5.14 code generator (GraphQLCompiler from apollo-gradle-plugin) without Gradle.
 * Usage: java -cp <compiler jars> ApolloCodegen.java <graphql dir> <output dir> <java source dir>
 * Each folder <graphql dir>/<service> holds schema.graphqls and .graphql documents; its classes go to the
 * package com.zenleria.<service>. Generated files that already stand in <java source dir> are deleted, so the
 * first commit's classes are not compiled twice. The compiler empties its output folder first, so each service
 * is compiled into a folder of its own under <output dir>-work and then moved.
 */
public class ApolloCodegen {

    public static void main(String[] args) throws IOException {
        File graphqlDir = new File(args[0]);
        File outputDir = new File(args[1]);
        File javaDir = new File(args[2]);
        File workDir = new File(outputDir.getPath() + "-work");
        deleteTree(outputDir.toPath());
        deleteTree(workDir.toPath());

        // JSON is carried as String (LsAPI's JSONAdapter is a CustomTypeAdapter<String>); ID maps to String
        // by itself; every other custom scalar (DateTime, Long) stays Object.
        Map<String, String> customTypes = new HashMap<>();
        customTypes.put("JSON", "java.lang.String");

        File[] services = graphqlDir.listFiles(File::isDirectory);
        for (File service : services) {
            Set<File> documents;
            try (Stream<Path> files = Files.walk(service.toPath())) {
                documents = files.map(Path::toFile).filter(f -> f.getName().endsWith(".graphql"))
                        .sorted().collect(Collectors.toCollection(LinkedHashSet::new));
            }
            File serviceDir = new File(workDir, service.getName());
            GraphQLCompiler.Arguments arguments = new GraphQLCompiler.Arguments(
                    Collections.singletonList(service),             // rootFolders
                    documents,                                      // graphqlFiles
                    new File(service, "schema.graphqls"),           // schemaFile
                    serviceDir,                                     // outputDir
                    Collections.emptyList(),                        // metadata
                    service.getName(),                              // moduleName
                    null,                                           // rootProjectDir
                    new File(workDir, service.getName() + ".json"), // metadataOutputFile
                    false,                                          // generateMetadata
                    null,                                           // alwaysGenerateTypesMatching
                    null,                                           // operationOutputFile
                    new OperationOutputGenerator.DefaultOperationOuputGenerator(new OperationIdGenerator.Sha256()),
                    "",                                             // rootPackageName
                    false,                                          // generateKotlinModels: Java
                    customTypes,                                    // customTypeMap
                    true,                                           // useSemanticNaming
                    false,                                          // generateAsInternal
                    true,                                           // warnOnDeprecatedUsages
                    false,                                          // failOnWarnings
                    "com.zenleria." + service.getName(),            // packageName
                    false,                                          // kotlinMultiPlatformProject
                    Collections.emptySet(),                         // enumAsSealedClassPatternFilters
                    NullableValueType.ANNOTATED,                    // nullableValueType
                    false,                                          // generateModelBuilder
                    false,                                          // useJavaBeansSemanticNaming
                    false,                                          // suppressRawTypesWarning
                    false);                                         // generateVisitorForPolymorphicDatatypes
            new GraphQLCompiler().write(arguments);
        }

        // The first commit holds some of these classes already: keep its copies, move only the others.
        List<Path> generated;
        try (Stream<Path> files = Files.walk(workDir.toPath())) {
            generated = files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        int kept = 0;
        for (Path file : generated) {
            String relative = file.subpath(workDir.toPath().getNameCount() + 1, file.getNameCount()).toString();
            if (!new File(javaDir, relative).exists()) {
                Path target = outputDir.toPath().resolve(relative);
                Files.createDirectories(target.getParent());
                Files.move(file, target);
                kept++;
            }
        }
        deleteTree(workDir.toPath());
        System.out.println("ApolloCodegen: " + kept + " classes generated into " + outputDir);
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path p : files.sorted(Collections.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
    }
}
